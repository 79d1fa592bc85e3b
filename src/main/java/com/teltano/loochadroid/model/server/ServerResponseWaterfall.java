/*
 * Home page response envelope that can carry both an Entity_HomePage under homePage and a
 * NewHomePages under home, plus guide, classification, space and area payloads.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.ClassifyInfo;
import com.teltano.loochadroid.model.server.campus.Entity_HomePage;
import com.teltano.loochadroid.model.server.campus.HomeGuide;
import com.teltano.loochadroid.model.server.campus.NewHomePages;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResponseWaterfall extends BaseServerResponse{

	private static final long serialVersionUID = 4023461575589153661L;
	
	public Entity_HomePage homePage;
	public NewHomePages home;
	public HomeGuide guide;
	public ClassifyInfo classifyInfo;
	/**
	 * These use the same Myspace and CompeteArea types as ServerResponseSpace and are bound here
	 * from the myspace and area keys.
	 */
	public Myspace myspace;
	public CompeteArea area;

}
