/*
 * Lists six control message kinds, each tied to an integer code from 1 to 6 that getCode returns.
 */
package com.teltano.loochadroid.loader;

/**
 * 控制消息类型及其编码
 */
public enum CMessageType {
	WTT ( 1 ),
	DNT (  2 ),
    RDY (  3 ),
    ACK (  4 ),
    HB ( 5 ),
    HB2 ( 6 );
    private int code;
    
    private CMessageType(int code) {
	this.code = code;
    }

    
    /**
     * Inverse of getCode; any code outside 1 to 6 yields null.
     */
    public static CMessageType parse(int code){
	if(code == 1){
	    return WTT;
	}else if(code == 2){
	    return DNT;
	}else if(code == 3){
	    return RDY;
	}else if(code == 4){
	    return ACK;
	}else if(code == 5){
	    return HB;
	}else if(code == 6){
	    return HB2;
	}else{
	    return null;
	}
    }
    public int getCode() {
        return code;
    }
}
