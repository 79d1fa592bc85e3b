/*
 * Jackson-mapped application data: three MContent lists grouped by beauty, video and passport
 * material. Unknown JSON keys are ignored, and absent keys leave their list null.
 */
package com.teltano.loochadroid.live.model.server;

import com.teltano.loochadroid.model.server.MContent;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnchorApplyInfo implements Serializable {
    public List<MContent> beautyContent;
    public List<MContent> videoContent;
    public List<MContent> passportContent;
}
