package reflect

import java.lang.reflect.ParameterizedType

/**
 * Reads the type arguments a screen class gives its generic base (its binding and view model
 * classes), for the base screens that build them.
 */
object ReflectUtils {

    /** The classes of the type arguments of the nearest generic superclass of [target]'s class. */
    fun getGenericClasses(target: Any): List<Class<*>> {
        var clazz: Class<*>? = target.javaClass
        while (clazz != null) {
            val type = clazz.genericSuperclass
            if (type is ParameterizedType) {
                return type.actualTypeArguments.mapNotNull {
                    when (it) {
                        is Class<*> -> it
                        is ParameterizedType -> it.rawType as? Class<*>
                        else -> null
                    }
                }
            }
            clazz = clazz.superclass
        }
        return emptyList()
    }

    fun isAssignable(clazz: Class<*>, base: Class<*>): Boolean = base.isAssignableFrom(clazz)
}
