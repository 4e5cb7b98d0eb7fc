package model;

/**
 * Gson model for one page of education posts, with the filter values of the sub-category.
 */
public class EducationSubData extends PostPage<DatumEduSub> {
}
