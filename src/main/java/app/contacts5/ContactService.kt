package app.contacts5

import com.didi.drouter.annotation.Service
import contactapi.IContactService

/**
 * Registered with DRouter under this alias so callers can resolve it through IContactService.
 */
@Service(
    alias = ["/contacts/contactservice"],
    cache = 2,
    function = [IContactService::class]
)
class ContactService : IContactService
