package model;

/**
 * Gson model for one page of healthcare posts, with the filter values of the sub-category.
 */
public class HealthSubData extends PostPage<DatumHealthSub> {
}
