package contactapi;

/**
 * 通讯录模块对外的服务（DRouter 服务 "/contacts/contactservice"），其他模块据此取得通讯录服务
 */
public interface IContactService {
}
