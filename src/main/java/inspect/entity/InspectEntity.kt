/*
 * Declares an EmptyTask subclass that adds no members.
 */
package inspect.entity

import app.common3.EmptyTask

class InspectEntity : EmptyTask()
