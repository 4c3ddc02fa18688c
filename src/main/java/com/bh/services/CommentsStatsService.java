package com.bh.services;

/**
 * Bht Comments stats service to get stats for different comment types.
 */
public interface CommentsStatsService {

    /**
     * Only this count is an int; the others return long.
     */
    int getAllCommentsSize();

    long getFooterCommentsSize();

    long getInlineCommentsSize();

    long getInlineUNRESCommentsSize();

    long getInlineRESCommentsSize();
}
