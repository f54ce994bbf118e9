/*
 * Extends PregVAGListItem with an H5 page URL, author info, book info and a list of completed-user
 * strings.
 */
package com.prirerix.home.main.common.genericTemplate;

import java.util.List;

public class PregTemplateArticleDetailItem extends PregVAGListItem{
    public String h5_url;
    public PregTempArtDetailAuthorItem author_info;
    public PregTemplateArticleDetailBookItem book_info;
    public List<String> complete_user_list;
}
