/*
 * Model for the contacts screen; it adds nothing to EmptyTask.
 */
package app.contacts;

import app.common3.EmptyTask;

public class ContactsModel extends EmptyTask {
}
