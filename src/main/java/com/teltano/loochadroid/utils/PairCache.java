/*
 * Implements PairStore in memory by keeping string pairs under string keys in an LRU cache of 30
 * entries; save ignores the database, and nothing outlives the process.
 */
package com.teltano.loochadroid.utils;

import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.teltano.loochadroid.provider.processor.PairStore;

public class PairCache implements PairStore {

	private android.support.v4.util.LruCache<String,Pair<String,String>> cache = null;

	public PairCache(){
		// Holds at most 30 keys; adding a 31st distinct key evicts the least recently used one.
		cache = new android.support.v4.util.LruCache<String,Pair<String,String>>(30);
	}


	@Override
	public StorageType getStorageType() {
		return StorageType.Cache;
	}

	@Override
	public void save(SQLiteDatabase db, String id, String key, String value) {
		// Stores the pair (key, value) under id; db is not used.
		putPair(id,key,value);
	}

	/**
	 * LruCache rejects null keys and values with NullPointerException.
	 */
	public void putPair(String packet, String id, String key){
		cache.put(packet, new Pair<String,String>(id,key));
	}

	/**
	 * Never returns null: a miss gives a pair whose two members are both null.
	 */
	@Override
	public Pair<String,String> getPair(String packet){
		Pair<String,String> pair = cache.get(packet);
		if(pair!=null){
			return pair;
		}else{
			return new Pair<String,String>(null,null);
		}
	}

	/** The pair kept under this key (a pair of nulls when none). */
	public Pair<String, String> get(String packet) {
		return getPair(packet);
	}

	public void put(String packet, String first, String second) {
		putPair(packet, first, second);
	}

	/** The range (start, end) kept for this version (a pair of nulls when none). */
	public Pair<String, String> getRange(String version) {
		return getPair(version);
	}

	public void saveRange(String version, String start, String end) {
		putPair(version, start, end);
	}
}
