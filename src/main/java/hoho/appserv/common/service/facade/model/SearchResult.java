package hoho.appserv.common.service.facade.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of search results and the total number of hits.
 */
public class SearchResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;
	private long total;
	/**
	 * Do not derive total from this list: a page of 20 may report a total of 500. Elements of T
	 * must be Serializable.
	 */
	private List<T> resultList;

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public List<T> getResultList() {
		return resultList;
	}

	public void setResultList(List<T> resultList) {
		this.resultList = resultList;
	}
}
