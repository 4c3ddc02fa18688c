/*
 * Finds users mentioned in a comment by converting its body to storage format, scanning the text
 * for user-key attributes and resolving each key to a Confluence user. The three passes run in
 * order: collect match positions, cut out the keys, then look up the users, gathering the results
 * in a set.
 */
package com.bh.services;

import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.ConfluenceUserResolver;
import com.atlassian.confluence.xhtml.api.XhtmlContent;
import com.atlassian.sal.api.user.UserKey;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UsersExtractorServiceImpl implements UsersExtractorService {

    private final XhtmlContent xhtmlContent;
    private final ConfluenceUserResolver confluenceUserResolver;

    @Autowired
    public UsersExtractorServiceImpl(XhtmlContent xhtmlContent, ConfluenceUserResolver confluenceUserResolver){

        this.xhtmlContent = xhtmlContent;
        this.confluenceUserResolver = confluenceUserResolver;

    }


    @Override
    public Set<ConfluenceUser> extractUsers(Comment comment) {

        // Mentions appear in storage format as ri:userkey attributes, and the text scan below
        // depends on that form.
        String storageBody = xhtmlContent.convertWikiBodyToStorage(comment).getBodyAsString();

        List<Integer> indexes = new ArrayList<>();
        List<UserKey> mentionedKeys = new ArrayList<>();
        Set<ConfluenceUser> mentionedUsers = new HashSet<>();

        int index = 0;

        while (index != -1){

            index = storageBody.indexOf("ri:userkey=\"", index);

            if (index != -1){
                indexes.add(index);
                // Advancing one past the match start keeps indexOf from finding the same
                // occurrence again and looping forever.
                index++;
            }
        }

        for(Integer tempIndex : indexes){


            // 12 is the length of the prefix ri:userkey=" so start lands on the first character of
            // the key itself.
            int start = tempIndex + 12;

            // userkey length
            int end = start + 32;

            String mentionedKey = storageBody.substring(start, end);


            UserKey userKey = new UserKey(mentionedKey);

            mentionedKeys.add(userKey);

        }

        for(UserKey tempKey : mentionedKeys){

            mentionedUsers.add(confluenceUserResolver.getUserByKey(tempKey));

        }

        return mentionedUsers;
    }
}
