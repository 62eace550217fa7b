package permissions;

/**
 * 选择聊天对象时的一个群组（app.chat.callback 的回调参数）
 */
public class ChatGroup {
}
