package model;

/**
 * Gson model for one page of job posts, with the filter values of the sub-category.
 */
public class JobSubData extends PostPage<DatumJobSub> {
}
