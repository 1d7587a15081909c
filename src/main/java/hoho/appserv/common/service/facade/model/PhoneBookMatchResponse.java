/*
 * Carries two result lists for a phone book match, one of PhoneBookMatchDTO and one of
 * MatchFigureDTO. The lists are set independently, so nothing requires them to match in length or
 * order, and either may be null. toString renders both as JSON through fastjson.
 */
package hoho.appserv.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public class PhoneBookMatchResponse implements Serializable {

	private static final long serialVersionUID = -2060131411275564377L;
	
	private List<PhoneBookMatchDTO> matchList;
	private List<MatchFigureDTO> matchFigureList;
	
	public List<PhoneBookMatchDTO> getMatchList() {
		return matchList;
	}
	
	public void setMatchList(List<PhoneBookMatchDTO> matchList) {
		this.matchList = matchList;
	}
	
	public List<MatchFigureDTO> getMatchFigureList() {
		return matchFigureList;
	}
	
	public void setMatchFigureList(List<MatchFigureDTO> matchFigureList) {
		this.matchFigureList = matchFigureList;
	}

	@Override
	public String toString() {
		// Each list's elements are written through their own getters, and a null list is omitted
		// under fastjson's default settings.
		return JSON.toJSONString(this);
	}
}
