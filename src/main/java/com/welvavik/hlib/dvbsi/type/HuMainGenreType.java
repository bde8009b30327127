/*
 * Enumerates main programme genres with a display label each, and offers a method that returns one
 * fixed slash-separated genre list.
 */
package com.welvavik.hlib.dvbsi.type;

public enum HuMainGenreType {
    eMainGenreType_UNKNOWN ("Unknown"),
    eMainGenreType_MOVIE_DRAMA("Movie"),
    eMainGenreType_NEWS("News"),
    eMainGenreType_SHOW("Show"),
    eMainGenreType_SPORTS("Sports"),
    eMainGenreType_CHILDREN("Children"),
    eMainGenreType_MUSIC("Music"),
    eMainGenreType_ART("Art"),
    eMainGenreType_SOCIAL("Social"),
    eMainGenreType_EDUCATION("Education"),
    /**
     * eMainGenreType_HOBBIES is labeled Leisure, so this label does not follow the constant name.
     */
    eMainGenreType_HOBBIES("Leisure");

    private String mType = null;
    HuMainGenreType(String type) {
        mType = type;
    }
    public String getTypeValue() { return mType; }
    /**
     * Every constant returns the same literal, and its entries are not built from the constants'
     * labels.
     */
    public String getAllType() { return "News/Sports/Infomation/Drama/Music/Variety/Movies/Animation/Documentary/The Atre/Education/Welfare/Reserved1/Reserved2/For extension"; }
}
