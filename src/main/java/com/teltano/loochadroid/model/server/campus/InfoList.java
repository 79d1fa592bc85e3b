/*
 * Holds invite info strings, a list of InviteRecord and an after cursor string; infos starts as an
 * empty Vector while list stays null until set.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;
import com.teltano.loochadroid.model.server.InviteRecord;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 通讯录邀请信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InfoList extends BaseServerEntity {
    public static final long serialVersionUID = -8264206834401167162L;
    public List<String> infos = new Vector<String>();
    public List<InviteRecord> list;
    public String after;
}
