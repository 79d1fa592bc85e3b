/*
 * A processor of EmojisDetail entities that takes an EmojisList, installs a package from an emoji
 * id and the string tmpF, and deletes the files of a cached detail; none of these calls declares a
 * checked exception.
 */
package com.teltano.loochadroid.provider.processor;

import com.teltano.loochadroid.cachebean.CacheEmojisDetail;
import com.teltano.loochadroid.model.server.EmojisDetail;
import com.teltano.loochadroid.model.server.EmojisList;

public interface EmojiPanelHandler extends EntityProcessor<EmojisDetail> {

	void processList(EmojisList emojisList);

	void installPackage(String emojiId, String tmpF);

	void deleteEmojiFiles(CacheEmojisDetail detail);
}
