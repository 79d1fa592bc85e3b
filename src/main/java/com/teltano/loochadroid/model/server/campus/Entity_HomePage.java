/*
 * A space's home-page entity, identified by id, bundling the cover, news, a visitor, the owning
 * user and three counts held as strings. getDisabled reports "false" for every instance, and setId
 * lets the id be assigned after construction.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.ServerEntity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 空间实体 : <br/>
 * id :空间实体id <br/>
 * */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Entity_HomePage implements ServerEntity<String> {

	public String id;
	public String coverResId;
	public String coverUrl;
	public List<News> news;
	public Visitor visitor; // 访问者头像
	public UserEntity recommended; // 该实体所属用户
	public String commendationCount;
	public String relationCount;
	public String visitorCount;

	@Override
	public String getDisabled() {
		return String.valueOf(false);
	}

	@Override
	public String getId() {
		return id;
	}
	public void setId(String id){
		this.id=id;
	}


}
