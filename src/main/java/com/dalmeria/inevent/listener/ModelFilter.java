package com.dalmeria.inevent.listener;

/**
 * A list item that tells BaseRecyclerAdapter's filter which text to match, instead of toString().
 */
public interface ModelFilter {

    /**
     * Text matched against the filter query (compared in lower case).
     */
    String filterField();
}
