/*
 * Immutable holder of one comment's author, text and date; the Date object is stored as given, so
 * the caller's instance is shared.
 */
package com.norderex.flashback4dot0.core.model;

import java.util.Date;

/**
 * A comment on a video.
 */
public final class Comment {

    public final String author;
    public final String content;
    public final Date publishedDate;

    public Comment(String author, String content, Date publishedDate) {
        this.author = author;
        this.content = content;
        this.publishedDate = publishedDate;
    }
}
