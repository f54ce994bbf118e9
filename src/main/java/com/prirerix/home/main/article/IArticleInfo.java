/*
 * Reports which of three modes, MODE_ALBUM, MODE_BAIKE or MODE_TEMPLATE, applies.
 */
package com.prirerix.home.main.article;

public interface IArticleInfo {
    int MODE_ALBUM=1;
    int MODE_BAIKE=2;
    int MODE_TEMPLATE =3;

    int getMode();
}
