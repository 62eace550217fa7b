package app.contacts;

import com.telrolia.module_contacts.api.bean.ChoiceResult;

/**
 * 选择人员回调接口
 */
public interface ContactsView {


    /**
     * What is chosen on this page; the host merges it into its result.
     */
    ChoiceResult getChoiceResult();

    void toggleSelectAll();

}
