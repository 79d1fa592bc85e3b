/*
 * Emoji response holding a list payload and a detail payload, each null unless its JSON key is
 * present.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResponseEmoji extends BaseServerResponse {
	public EmojisList emojisList;
	public EmojisDetail emojisDetail;
}
