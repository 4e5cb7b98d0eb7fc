package model;

/**
 * Gson model for one page of deals; deals have no filters, so getFilterData() stays null.
 */
public class DealsSubData extends PostPage<DatumSubDeal> {
}
