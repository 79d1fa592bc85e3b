/*
 * Lets an object produce a CacheConversation, and the method may throw IllegalArgumentException
 * when it cannot.
 */
package com.teltano.loochadroid.cachebean;

public interface IConversation {
    CacheConversation createConversation() throws IllegalArgumentException;
}
