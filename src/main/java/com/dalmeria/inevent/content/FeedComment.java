/*
 * Holds one comment on a post, read from a Gson object; the constructor sets the fields and the
 * rest of the class only reads them.
 */
package com.dalmeria.inevent.content;

import com.google.gson.JsonObject;

/**
 * A comment on a feed post. Comments are only listed, never stored locally.
 */
public class FeedComment extends AbstractModel {

    private int feedCommentID;
    private int personID;
    private String name = "";
    private String image = "";
    private String text = "";

    /**
     * Leaves the ids at 0 and the texts at "".
     */
    public FeedComment() {
    }

    /**
     * Missing numbers become 0 and missing texts "".
     */
    public FeedComment(JsonObject object) {
        // A value that parseInt cannot read also gives 0. For example, "x7" gives 0.
        feedCommentID = parseInt(getWithEH(object, "feedCommentID"), 0);
        personID = parseInt(getWithEH(object, "personID"), 0);
        name = getWithEH(object, "name");
        image = getWithEH(object, "image");
        text = getWithEH(object, "text");
    }

    public int getFeedCommentID() {
        return feedCommentID;
    }

    public int getPersonID() {
        return personID;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }
}
