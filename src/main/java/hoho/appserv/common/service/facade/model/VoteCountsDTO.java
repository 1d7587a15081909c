/*
 * Carries two int vote tallies, published and revoked, as a Serializable value. Both default to 0,
 * and the setters accept any int, including negatives, without checks.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class VoteCountsDTO implements Serializable {

    private static final long serialVersionUID = -4226228146089242756L;

    private int publishedCount;

    private int revokedCount;

    public int getRevokedCount() {
        return revokedCount;
    }

    public void setRevokedCount(int revokedCount) {
        this.revokedCount = revokedCount;
    }

    public int getPublishedCount() {
        return publishedCount;
    }

    public void setPublishedCount(int publishedCount) {
        this.publishedCount = publishedCount;
    }

}
