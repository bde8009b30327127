/*
 * Turns a main genre and a numeric sub-genre code into a constant-style label string. The public
 * getSubGenreString passes both arguments to _getDetailGenreLocIdbyArebRef and returns its result
 * unchanged, and that method returns "Unknown" whatever it is given. Alongside them sit per-genre
 * lookup methods. Each is a pure switch from a sub-genre int to a label, where 15 usually means
 * the genre's "others" entry and 31 its "all" entry, and every value that no case assigns yields
 * "MAX". The class keeps no state, so calls can happen in any order and from any thread.
 */
package com.welvavik.hlib.dvbsi.type;

public class HuSubGenreType {

    /**
     * The private constructor stops instances from being created, since every member is static and
     * reached through the class name.
     */
    private HuSubGenreType() {};

    /**
     * The result depends only on the dispatcher below. For example, a call with any main genre and
     * sub-genre 3 returns "Unknown". mainGenreType is not dereferenced on this path, so passing
     * null does not throw here.
     */
    public static String getSubGenreString(HuMainGenreType mainGenreType, int subGenre) {
        String subGenreArrRef = _getDetailGenreLocIdbyArebRef(mainGenreType, subGenre);

        return subGenreArrRef;
    }


    /**
     * Neither argument is read. The label starts as "Unknown" and is returned as is, so every call
     * through getSubGenreString yields that same string.
     */
    private static String _getDetailGenreLocIdbyArebRef(HuMainGenreType mainGenreType, int subGenre) {
        String detailGenre = "Unknown";
        return detailGenre;
    }

    /**
     * Documentary table: 0 to 8 carry named labels, 15 is the "others" entry and 31 the "all"
     * entry. For example, 2 gives "DOCUMENTARY_NATURE", while 9 and 40 both give "MAX".
     */
    private static String _getDetailGenre_Documentary(int subGenre) {
        String detailGenre;

        switch (subGenre) {
            case 0:    detailGenre = "DOCUMENTARY_SOCIAL";	    break;
            case 1:    detailGenre = "DOCUMENTARY_HISTORY";	    break;
            case 2:    detailGenre = "DOCUMENTARY_NATURE";	    break;
            case 3:    detailGenre = "DOCUMENTARY_SPACE";	    break;
            case 4:    detailGenre = "DOCUMENTARY_CULTURE";	    break;
            case 5:    detailGenre = "DOCUMENTARY_LITERATURE";	break;
            case 6:    detailGenre = "DOCUMENTARY_SPORTS";	    break;
            case 7:    detailGenre = "DOCUMENTARY_TOTAL";	    break;
            case 8:    detailGenre = "DOCUMENTARY_INTERVIEWS";	break;
            case 15:   detailGenre = "DOCUMENTARY_OTHERS";	    break;
            case 31:   detailGenre = "DOCUMENTARY_ALL";		break;

            // Labels 9 to 14 only fall through into default, so listing them marks the gap in the
            // code range without changing the result. Any other unmatched value, such as -1 or 16,
            // reaches default the same way.
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            default:   detailGenre = "MAX"; // 정의되지 않는 Genre는 MAX 값으로 설정 되도록 한다.

                break;
        }

        return detailGenre;
    }


    /**
     * Drama table: only 0, 1, 2, 15 and 31 are named. Every other input, negative or large,
     * returns "MAX".
     */
    private static String _getDetailGenre_Drama(int subGenre) {
        String detailGenre;

        switch (subGenre) {
            case 0:    detailGenre = "DRAMA_JAPANESE";		break;
            case 1:    detailGenre = "DRAMA_OVERSEAS";		break;
            case 2:    detailGenre = "DRAMA_PERIOD";		break;
            case 15:   detailGenre = "DRAMA_OTHERS";		break;
            case 31:   detailGenre = "DRAMA_ALL";		    break;

            // 11 is absent from these fall-through labels but still reaches default, like any
            // unmatched value, so 11 also yields "MAX".
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 12:
            case 13:
            case 14:
            default:   detailGenre = "MAX";

                break;
        }

        return detailGenre;
    }


    /**
     * Hobby table: the named codes run without a gap from 0 to 12, plus 15 and 31. So only 13, 14
     * and values outside the table produce "MAX". For example, 4 gives "HOBBY_MAHJONG".
     */
    private static String _getDetailGenre_Hobby(int subGenre) {
        String detailGenre;

        switch (subGenre) {
            case 0:    detailGenre = "HOBBY_TRIP";			break;
            case 1:    detailGenre = "HOBBY_GARDENING";	    break;
            case 2:    detailGenre = "HOBBY_MUSIC";			break;
            case 3:    detailGenre = "HOBBY_JAPANESE";		break;
            case 4:    detailGenre = "HOBBY_MAHJONG";		break;
            case 5:    detailGenre = "HOBBY_CARS";			break;
            case 6:    detailGenre = "HOBBY_COMPUTER";		break;
            case 7:    detailGenre = "HOBBY_CONVERSATION";	break;
            case 8:    detailGenre = "HOBBY_LITTLE";		break;
            case 9:    detailGenre = "HOBBY_JUNIOR";		break;
            case 10:   detailGenre = "HOBBY_UNIVERSITY";	break;
            case 11:   detailGenre = "HOBBY_LIFELONG";		break;
            case 12:   detailGenre = "HOBBY_EDUCATIONAL";	break;
            case 15:   detailGenre = "HOBBY_OTHERS";		break;
            case 31:   detailGenre = "HOBBY_ALL";		    break;

            case 13:
            case 14:
            default:   detailGenre = "MAX";

                break;
        }

        return detailGenre;
    }


    /**
     * Information table: 0 to 7 are named, plus 15 for others and 31 for all. So 8 and anything
     * higher except those two return "MAX".
     */
    private static String _getDetailGenre_Information(int subGenre) {
        String detailGenre;

        switch (subGenre) {
            case 0:    detailGenre = "INFORMATION_GOSSIP";		break;
            case 1:    detailGenre = "INFORMATION_FASHION";	    break;
            case 2:    detailGenre = "INFORMATION_LIVING";		break;
            case 3:    detailGenre = "INFORMATION_HEALTH";		break;
            case 4:    detailGenre = "INFORMATION_SHOPPING";	break;
            case 5:    detailGenre = "INFORMATION_GOURMET";		break;
            case 6:    detailGenre = "INFORMATION_EVENTS";		break;
            case 7:    detailGenre = "INFORMATION_PROGRAM";		break;
            case 15:   detailGenre = "INFORMATION_OTHERS";		break;
            case 31:   detailGenre = "INFORMATION_ALL";		    break;

            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            default:   detailGenre = "MAX";

                break;
        }

        return detailGenre;
    }


    /**
     * Movies table: only 0 to 2 are named, plus 15 and 31. For example, 1 gives "MOVIES_JAPANESE"
     * and 3 gives "MAX".
     */
    private static String _getDetailGenre_Movies(int subGenre) {
        String detailGenre;

        switch (subGenre) {
            case 0:    detailGenre = "MOVIES_OVERSEAS";		break;
            case 1:    detailGenre = "MOVIES_JAPANESE";		break;
            case 2:    detailGenre = "MOVIES_ANIMATION";		break;
            case 15:   detailGenre = "MOVIES_OTHERS";		break;
            case 31:   detailGenre = "MOVIES_ALL";		    break;

            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            default:   detailGenre = "MAX";

                break;
        }

        return detailGenre;
    }


    /**
     * Music table: 0 to 10 are named without a gap, plus 15 and 31. Codes 11 to 14, negatives and
     * anything above 31 or between 16 and 30 give "MAX".
     */
    private static String _getDetailGenre_Music(int subGenre) {
        String detailGenre;

        switch (subGenre) {
            case 0:    detailGenre = "MUSIC_JAPANESE";		break;
            case 1:    detailGenre = "MUSIC_OVERSEAS";		break;

            case 2:    detailGenre = "MUSIC_CLASSIC";		break;

            case 3:    detailGenre = "MUSIC_JAZZ";			break;
            case 4:    detailGenre = "MUSIC_POPULAR";		break;
            case 5:    detailGenre = "MUSIC_LIVE";			break;
            case 6:    detailGenre = "MUSIC_RANKING";		break;

            case 7:    detailGenre = "MUSIC_KARAOKE";		break;
            case 8:    detailGenre = "MUSIC_BANGGAKU";	    break;

            case 9:    detailGenre = "MUSIC_CHILDRENS";		break;

            case 10:   detailGenre = "MUSIC_FOLK";			break;

            case 15:   detailGenre = "MUSIC_OTHERS";		break;
            case 31:   detailGenre = "MUSIC_ALL";		    break;

            case 11:
            case 12:
            case 13:
            case 14:
            default:   detailGenre = "MAX";

                break;
        }

        return detailGenre;
    }


    /**
     * News table: 0 to 10 are named, plus 15 and 31. For example, 8 gives "NEWS_SPECIAL_REPORTS"
     * and 11 gives "MAX".
     */
    private static String _getDetailGenre_News(int subGenre) {
        String detailGenre;

        switch (subGenre) {
            case 0:    detailGenre = "NEWS_REGULAR";		break;
            case 1:    detailGenre = "NEWS_WEATHER";		break;
            case 2:    detailGenre = "NEWS_SPECIAL";		break;
            case 3:    detailGenre = "NEWS_POLITICS";		break;
            case 4:    detailGenre = "NEWS_ECONOMICS";		break;
            case 5:    detailGenre = "NEWS_OVERSEAS";		break;
            case 6:    detailGenre = "NEWS_COMMENTARY";		break;
            case 7:    detailGenre = "NEWS_DISCUSSION";		break;
            case 8:    detailGenre = "NEWS_SPECIAL_REPORTS";break;
            case 9:    detailGenre = "NEWS_LOCAL";		    break;
            case 10:   detailGenre = "NEWS_TRAFFIC";	    break;
            case 15:   detailGenre = "NEWS_OTHERS";		    break;
            case 31:   detailGenre = "NEWS_ALL";		    break;

            case 11:
            case 12:
            case 13:
            case 14:
            default:   detailGenre = "MAX";

                break;
        }

        return detailGenre;
    }


    /**
     * No case assigns anything but "MAX", so every input returns "MAX", including 15 and 31, which
     * other tables map to named entries. The labels 0 to 15 only lead into default.
     */
    private static String _getDetailGenre_Others(int subGenre) {
        String detailGenre;

        switch (subGenre) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            default:   detailGenre = "MAX";

                break;
        }

        return detailGenre;
    }



    /**
     * Sports table: a switch matches by value, so putting case 31 first does not change any
     * result. Beyond 0 to 15 it also maps 16 to 21 to the same labels that
     * _getDetailGenre_ExtSport gives for 0 to 5. For example, 17 gives "SPORTS_BASKETBALL" here
     * and 1 gives it there. 22 and up return "MAX".
     */
    private static String _getDetailGenre_Sports(int subGenre) {
        String detailGenre;

        switch (subGenre) {
            case 31:   detailGenre = "SPORTS_ALL";		    break;
            case 0:    detailGenre = "SPORTS_NESW";		    break;
            case 1:    detailGenre = "SPORTS_BASEBALL";		break;
            case 2:    detailGenre = "SPORTS_SOCCER";		break;
            case 3:    detailGenre = "SPORTS_GOLF";			break;
            case 4:    detailGenre = "SPORTS_OTHER";		break;
            case 5:    detailGenre = "SPORTS_SUMO";			break;
            case 6:    detailGenre = "SPORTS_OLYMPIC";		break;
            case 7:    detailGenre = "SPORTS_MARATHON";		break;
            case 8:    detailGenre = "SPORTS_MOTOR";		break;
            case 9:    detailGenre = "SPORTS_MARINE";		break;
            case 10:   detailGenre = "SPORTS_HORSE";		break;
            case 15:   detailGenre = "SPORTS_OTHERS";		break;

            case 16:   detailGenre = "SPORTS_TENNIS";		break;
            case 17:   detailGenre = "SPORTS_BASKETBALL";	break;
            case 18:   detailGenre = "SPORTS_RUGBY";		break;
            case 19:   detailGenre = "SPORTS_FOOTBALL";		break;
            case 20:   detailGenre = "SPORTS_BOXING";		break;
            case 21:   detailGenre = "SPORTS_WRESTLING";	break;

            // 11 to 14 fall into default, as do 22 to 30 and 32 and up, which are not listed.
            case 11:
            case 12:
            case 13:
            case 14:
            default:   detailGenre = "MAX";

                break;
        }

        return detailGenre;
    }

    /**
     * Welfare table: 0 to 6 are named, plus 15 and 31. For example, 4 gives "WELFARE_SIGN" and 7
     * gives "MAX".
     */
    private static String _getDetailGenre_Welfare(int subGenre) {
        String detailGenre;

        switch (subGenre) {
            case 0:    detailGenre = "WELFARE_OLD";			break;
            case 1:    detailGenre = "WELFARE_HANDICAPPED";	    break;
            case 2:    detailGenre = "WELFARE_SOCIAL";		break;
            case 3:    detailGenre = "WELFARE_VOLUNTEERS";		break;
            case 4:    detailGenre = "WELFARE_SIGN";		break;
            case 5:    detailGenre = "WELFARE_TEXT";			break;
            case 6:    detailGenre = "WELFARE_EXPLANATION";		break;
            case 15:   detailGenre = "WELFARE_OTHERS";		break;
            case 31:   detailGenre = "WELFARE_ALL";		    break;

            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            default:   detailGenre = "MAX";

                break;
        }

        return detailGenre;
    }

    /**
     * Extended international-movie table: its labels carry no genre prefix, and 15 maps to
     * "GENRE_OTHER" rather than an "_OTHERS" label. No case covers 31, so 31 returns "MAX" here,
     * unlike the main-genre tables.
     */
    private static String _getDetailGenre_ExtInternationalMovie(int subGenre) {
        String detailGenre;

        switch (subGenre) {
            // Case order is irrelevant to matching, so listing 15 first does not make it take
            // priority.
            case 15:    detailGenre = "GENRE_OTHER";		break;
            case 0:     detailGenre = "ACTION";				break;
            case 1:     detailGenre = "SF_FANTASY"; 	    break;
            case 2:     detailGenre = "COMEDY";			    break;
            case 3:     detailGenre = "MYSTERY";		    break;
            case 4:     detailGenre = "ROMANCE";		    break;
            case 5:     detailGenre = "HORROR";			    break;
            case 6:     detailGenre = "WESTERN";		    break;
            case 7:     detailGenre = "DRAMA_SOCIAL";		break;
            case 8:     detailGenre = "ANIMATION";		    break;
            case 9:     detailGenre = "DOCUMENTARY";	    break;
            case 10:    detailGenre = "ADVENTURE";		    break;
            case 11:    detailGenre = "MUSICAL";		    break;
            case 12:    detailGenre = "HOME_DRAMA";		    break;
            case 13:
            case 14:
            default:    detailGenre = "MAX";

                break;
        }

        return detailGenre;
    }

    /**
     * Same codes and labels as the international table except 6 and 7. For example, 7 gives
     * "HEROISM_HISTORY" here but "DRAMA_SOCIAL" there. There is again no 31 case, so 31 yields
     * "MAX".
     */
    private static String _getDetailGenre_ExtDomesticMovie(int subGenre) {
        String detailGenre;

        switch (subGenre) {
            case 15:   detailGenre = "GENRE_OTHER";		                        break;
            case 0:    detailGenre = "ACTION";				                    break;
            case 1:    detailGenre = "SF_FANTASY"; 	                            break;
            case 2:    detailGenre = "COMEDY";			                        break;
            case 3:    detailGenre = "MYSTERY";		                            break;
            case 4:    detailGenre = "ROMANCE";		                            break;
            case 5:    detailGenre = "HORROR";			                        break;
            case 6:    detailGenre = "GENRE_SUBGENREOL";		     	            break;
            case 7:    detailGenre = "HEROISM_HISTORY";		                    break;
            case 8:    detailGenre = "ANIMATION";		                            break;
            case 9:    detailGenre = "DOCUMENTARY";	                            break;
            case 10:   detailGenre = "ADVENTURE";		                        break;
            case 11:   detailGenre = "MUSICAL";		                            break;
            case 12:   detailGenre = "HOME_DRAMA";		                        break;
            case 13:
            case 14:
            default:
                // 정의되지 않은 서브장르는 MAX 값으로 설정한다.
                detailGenre = "MAX";
                break;
        }

        return detailGenre;
    }

    /**
     * Extended sports table: 0 to 5 share their labels with Sports codes 16 to 21, and 15 gives
     * "GENRE_OTHER". 6 to 14, 31 and all other values give "MAX".
     */
    private static String _getDetailGenre_ExtSport(int subGenre) {
        String detailGenre;

        switch (subGenre) {
            case 0:   detailGenre = "SPORTS_TENNIS";		        break;
            case 1:   detailGenre = "SPORTS_BASKETBALL";            break;
            case 2:   detailGenre = "SPORTS_RUGBY";		            break;
            case 3:   detailGenre = "SPORTS_FOOTBALL";		        break;
            case 4:   detailGenre = "SPORTS_BOXING";		        break;
            case 5:   detailGenre = "SPORTS_WRESTLING";	            break;
            case 15:  detailGenre = "GENRE_OTHER";		            break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            default:
                // 정의되지 않은 서브장르는 MAX 값으로 설정한다.
                detailGenre = "MAX";
                break;
        }
        return detailGenre;
    }

    /**
     * Floating-info table: 0 to 5 carry labels, returned exactly as spelled, and 15 gives
     * "GENRE_OTHER". The labels 6 to 14 are listed out of order, which has no effect, and they
     * reach "MAX" with every other value.
     */
    private static String _getDetailGenre_ExtFloationgInfo(int subGenre) {
        String detailGenre;

        switch (subGenre) {
            case 15:   detailGenre = "GENRE_OTHER";		    break;
            // The semicolon standing apart from the string is only spacing; the statement still
            // assigns and then breaks.
            case 0:    detailGenre = "DISCOUNTINUEANCE"	    ; break;
            case 1:    detailGenre = "EXTENDABLE"; 	        break;
            case 2:    detailGenre = "INTERRUPTABLE";		break;
            case 3:    detailGenre = "REPLACEABLE";		    break;
            case 4:    detailGenre = "UNCERTAIN";		    break;
            case 5:    detailGenre = "CHANGEABLE";			break;
            case 13:
            case 14:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            default:   detailGenre = "MAX";

                break;
        }

        return detailGenre;
    }

    /**
     * Attribute-info table: only 0, 1 and 15 are named. 2 to 5 are not among the listed labels but
     * still reach default, so for example 3 returns "MAX".
     */
    private static String _getDetailGenre_ExtAttributeInfo(int subGenre) {
        String detailGenre;

        switch (subGenre) {
            case 15:   detailGenre = "GENRE_OTHER";		    break;
            case 0:    detailGenre = "BREAKING_NEWS"	    ; break;
            case 1:    detailGenre = "TEMPORARY_SERVICE"; 	break;
            case 13:
            case 14:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            default:   detailGenre = "MAX";

                break;
        }

        return detailGenre;
    }

    /**
     * Theatre table: 0 to 4 and 15 carry theatre labels. For example, 4 gives "THEATRE_KABUKI",
     * while 5 to 14 and every unlisted value give "MAX".
     */
    private static String _getDetailGenre_Theatre(int subGenre) {
        String detailGenre;

        switch (subGenre) {
            case 31:   detailGenre = "DOCUMENTARY_ALL";		    break;
            case 0:    detailGenre = "THEATRE_MODERN";		    break;
            case 1:    detailGenre = "THEATRE_MUSICAL";			break;
            case 2:    detailGenre = "THEATRE_DANCE";		    break;
            case 3:    detailGenre = "THEATRE_COMIC";		    break;
            case 4:    detailGenre = "THEATRE_KABUKI";		    break;
            case 15:   detailGenre = "THEATRE_OTHERS";		    break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            default:   detailGenre = "MAX";

                break;
        }

        return detailGenre;
    }

    /**
     * Variety table: 0 to 6 are named, plus 15 and 31. For example, 6 gives "VARIETY_COCKING"
     * exactly as spelled, and 7 gives "MAX".
     */
    private static String _getDetailGenre_Variety(int subGenre) {
        String detailGenre;

        switch (subGenre) {
            case 0:    detailGenre = "VARIETY_QUIZ";			break;
            case 1:    detailGenre = "VARIETY_GAME";		    break;
            case 2:    detailGenre = "VARIETY_TALK";		    break;
            case 3:    detailGenre = "VARIETY_COMEDY";		    break;
            case 4:    detailGenre = "VARIETY_MUSIC";		    break;
            case 5:    detailGenre = "VARIETY_TOUR";			break;
            case 6:    detailGenre = "VARIETY_COCKING";			break;
            case 15:   detailGenre = "VARIETY_OTHERS";		    break;
            case 31:   detailGenre = "VARIETY_ALL";		    break;

            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            default:   detailGenre = "MAX";

                break;
        }

        return detailGenre;
    }

    private static String _getDetailGenre_Animation(int subGenre) {
        // The initial value is always replaced, because every case including default assigns
        // before the switch ends.
        String detailGenre = "";
        switch( subGenre )
        {
            case 0:		detailGenre = "ANIMATION_JAPANESE";		break;
            case 1:		detailGenre = "ANIMATION_OVERSEAS";		break;
            case 2:		detailGenre = "ANIMATION_SPECIAL";		break;
            case 15:	detailGenre = "ANIMATION_OTHERS";		break;
            case 31:	detailGenre = "ANIMATION_ALL";			break;

            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            default:	detailGenre = "MAX";

                break;
        }

        return( detailGenre );
    }
}
