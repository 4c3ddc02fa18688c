/*
 * Checks that getFirstComment follows the order of the markers in home's body, not the order of
 * the given list.
 */
package com.bh.services;

import com.bh.PluginTestBase;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

class MarkersServiceImplTest extends PluginTestBase {

    @Test
    void firstCommentIsTheOneWhoseMarkerStandsFirstInTheBody() {
        MarkersService markers = bean(MarkersService.class);

        assertSame(inlineResolved, markers.getFirstComment(List.of(inlineOpen, inlineResolved), home.getBodyAsString()));
        // footer has no marker ref, so inlineOpen wins. With footer alone nothing matches and null
        // comes back.
        assertSame(inlineOpen, markers.getFirstComment(List.of(inlineOpen, footer), home.getBodyAsString()));
        assertNull(markers.getFirstComment(List.of(footer), home.getBodyAsString()));
    }
}
