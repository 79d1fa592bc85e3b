/*
 * Pages ThemeTop items for CollectionBase, exposing index as the after cursor and all as the end
 * flag.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ThemeList extends CollectionBase<ThemeTop> {
	public boolean all;
	public int index;
	public List<ThemeTop> themes;
	private static final long serialVersionUID = -3277950764501796743L;

	@Deprecated
	public int type = -1;
    public ThemeList(){
		themes = new Vector<ThemeTop>();
	}

	@Override
	public String getAfter() {
		return String.valueOf(index);
	}

	@Override
	public String getAll() {
		return String.valueOf(all);
	}

	/**
	 * 设置数据类型
	 */
	@Override
	public List<ThemeTop> getList(){
		//<--设置数据类型
		if(type != -1){
			// A pending type is stamped onto every theme once and then reset to -1, so later calls
			// return the themes untouched; for example, type 3 sets each theme.type to 3 on the
			// first call only.
			for (ThemeTop mTheme : themes) {
				mTheme.type = type;
			}
			//重置
			type = -1;
		}
		//-->设置数据类型
		return themes;
	}
}
