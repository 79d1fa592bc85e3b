/*
 * Describes an animation's frames and timing as parsed from JSON, and compares two descriptions by
 * their frame source only.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnimationMetadata implements Serializable {

    public static final long serialVersionUID = -7930405084505403224L;
    public String frameSrc;//客户端需要的信息
    public String gifCover;//客户端需要的信息
    public long frameCount;//动画帧数
    public ArrayList<Long> frameDuration;//客户端需要的信息
    public long aniDuration;//客户端需要的信息
    public boolean oneshot;//客户端需要的信息

    /**
     * The parameter type is AnimationMetadata, so this overloads Object.equals rather than
     * overriding it: only calls whose argument is statically an AnimationMetadata reach it. It
     * returns true only when this frameSrc is non-null and equal to the other's, so two null
     * sources compare false.
     */
    public boolean equals(AnimationMetadata animationMetadata) {

        if (this.frameSrc != null && this.frameSrc.equals(animationMetadata.frameSrc)) {
            return true;
        }

        return false;
    }
}
