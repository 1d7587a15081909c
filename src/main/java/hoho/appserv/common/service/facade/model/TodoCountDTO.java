package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class TodoCountDTO implements Serializable {

    private static final long serialVersionUID = -6353793023051061276L;

    /**
     * Each counter starts at 0, so an unset category reads the same as an empty one.
     */
    private int myGroupTodoCount;

    private int othersGroupTodoCount;

    private int finishTodoCount;

    private int cancelTodoCount;

    public int getMyGroupTodoCount() {
        return myGroupTodoCount;
    }

    public void setMyGroupTodoCount(int myGroupTodoCount) {
        this.myGroupTodoCount = myGroupTodoCount;
    }

    public int getOthersGroupTodoCount() {
        return othersGroupTodoCount;
    }

    public void setOthersGroupTodoCount(int othersGroupTodoCount) {
        this.othersGroupTodoCount = othersGroupTodoCount;
    }

    public int getFinishTodoCount() {
        return finishTodoCount;
    }

    public void setFinishTodoCount(int finishTodoCount) {
        this.finishTodoCount = finishTodoCount;
    }

    public int getCancelTodoCount() {
        return cancelTodoCount;
    }

    public void setCancelTodoCount(int cancelTodoCount) {
        this.cancelTodoCount = cancelTodoCount;
    }
}
