/*
 * Registers ContactService with DRouter as a singleton implementation of IContactService under the
 * /contacts/contactservice alias.
 */
package app.contacts5

import com.didi.drouter.annotation.Service
import com.didi.drouter.api.Extend
import contactapi.IContactService

@Service(
    alias = ["/contacts/contactservice"],
    cache = Extend.Cache.SINGLETON,
    function = [IContactService::class]
)
class ContactService : IContactService
