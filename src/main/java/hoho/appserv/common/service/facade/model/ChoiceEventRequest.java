/*
 * Request object that carries a choice item together with a type and a figure id, and prints
 * itself as JSON text through fastjson.
 */
package hoho.appserv.common.service.facade.model;

import com.alibaba.fastjson.JSON;

public class ChoiceEventRequest {
    private ChoiceItemDTO choiceItemDTO;
    private String type;
    private String figureId;
    
    public ChoiceItemDTO getChoiceItemDTO() {
        return choiceItemDTO;
    }
    
    public void setChoiceItemDTO(ChoiceItemDTO choiceItemDTO) {
        this.choiceItemDTO = choiceItemDTO;
    }
    
    public String getType() {
        return type;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    public String getFigureId() {
        return figureId;
    }
    
    public void setFigureId(String figureId) {
        this.figureId = figureId;
    }
    
    @Override
    public String toString() {
        // fastjson builds this text from the getters and leaves out properties that are null, so a
        // request with nothing set prints as {}.
        return JSON.toJSONString(this);
    }
}
