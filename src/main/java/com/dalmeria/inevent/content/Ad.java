package com.dalmeria.inevent.content;

import org.json.JSONObject;

/**
 * An advertisement of an event, read from ad.find. Splash ads are shown full screen by
 * AdActivity, picked at random in proportion to their weight.
 */
public class Ad extends AbstractModel implements Comparable<Ad> {

    private int adID;
    private String image = "";
    private String link = "";
    private boolean splash;
    private int weight;

    /**
     * Holds the Picasso target loading this ad's image, so it is not collected before the bitmap
     * arrives.
     */
    private Object tag;

    /**
     * A null image or link becomes "". "splash" is true only for "1". A missing or unreadable weight counts as 1, so such ads are
     * still picked.
     */
    public Ad(JSONObject object) {
        adID = parseInt(getWithEH(object, "adID"), 0);
        image = object.isNull("image") ? "" : getWithEH(object, "image");
        link = object.isNull("link") ? "" : getWithEH(object, "link");
        splash = getWithEH(object, "splash").equals("1");
        weight = Math.max(0, parseInt(getWithEH(object, "weight"), 1));
    }

    public int getId() {
        return adID;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public boolean isSplash() {
        return splash;
    }

    public int getWeight() {
        return weight;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Heavier ads first; equal weights by adID.
     */
    @Override
    public int compareTo(Ad other) {
        if (weight != other.weight) {
            return other.weight > weight ? 1 : -1;
        }
        return adID < other.adID ? -1 : (adID == other.adID ? 0 : 1);
    }
}
