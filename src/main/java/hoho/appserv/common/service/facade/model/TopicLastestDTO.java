/*
 * Pairs an int count with one TopicDTO; the two are plain fields with no link between them, and
 * count reads 0 until set.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class TopicLastestDTO implements Serializable {

    private static final long serialVersionUID = -1443069472341105405L;

    private int count;

    private TopicDTO topicDTO;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public TopicDTO getTopicDTO() {
        return topicDTO;
    }

    public void setTopicDTO(TopicDTO topicDTO) {
        this.topicDTO = topicDTO;
    }
}
