package app.contacts;

import com.telrolia.module_contacts.api.bean.ChoiceResult;

/**
 * 选择人员回调接口
 */
public interface ContactsView {


    /**
     * Together with close, this forms the callback pair for choosing people.
     */
    ChoiceResult getChoiceResult();

    void close();

}
