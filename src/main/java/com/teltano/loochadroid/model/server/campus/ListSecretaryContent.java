/*
 * A serializable collection of SecretaryContent; getList returns the secretaryContent Vector
 * itself, which starts empty, and sum is a separate count not computed here from the list's size.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 秘书
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ListSecretaryContent extends CollectionBase<SecretaryContent> implements Serializable {

    public List<SecretaryContent> secretaryContent = new Vector<SecretaryContent>();
    public int sum;

    @Override
    public List<SecretaryContent> getList() {
        return secretaryContent;
    }


}
