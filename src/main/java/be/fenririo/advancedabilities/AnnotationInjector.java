/*
 * Attaches an annotation instance to a class at run time by swapping a per-class data object,
 * which is read and replaced through private members of Class and of other classes looked up by
 * reflection. addAnnotation first builds the annotation as a dynamic proxy whose handler comes
 * from a reflected constructor. injectAnnotation then installs a new data object holding the old
 * entries plus the new one. All reflective handles are resolved once in the static initializer,
 * which must succeed before any method can run.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.event.target.Target;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AnnotationInjector
{
	/**
	 * Add an annotation to the given class.
	 *
	 * @param targetType       target class
	 * @param targetAnnotation target annotation type
	 * @param arguments        annotation member values
	 * @param <T>              annotation type
	 */
	public static <T extends Annotation> void addAnnotation(Class<?> targetType,
			Class<T> targetAnnotation, Map<String, Object> arguments)
	{
		// The proxy is built completely before injection starts, so a failure while creating the
		// handler leaves the target class unchanged.
		injectAnnotation(targetType, targetAnnotation,
				createAnnotation(targetAnnotation, arguments));
	}
	
	/**
	 * Returns a proxy that implements only targetAnnotation and routes every member call to the
	 * reflected handler; arguments is copied into a new HashMap, so later changes to the caller's
	 * map do not reach the handler, and a null map fails with NullPointerException before any
	 * handler exists.
	 */
	private static <T extends Annotation> T createAnnotation(
			final Class<T> targetAnnotation, final Map<String, Object> arguments)
	{
		// Running inside doPrivileged makes the reflective construction use this class's own
		// permissions when a security manager is installed.
		return AccessController.doPrivileged(new PrivilegedAction<T>()
		{
			@Override
			public T run()
			{
				InvocationHandler handler;
				try
				{
					handler = (InvocationHandler) getHandlerConstructor()
							.newInstance(targetAnnotation,
									new HashMap<>(arguments));
				} catch (InstantiationException | IllegalAccessException
						| IllegalArgumentException
						| InvocationTargetException e)
				{
					// Every reflective failure, including an exception thrown by the handler
					// constructor itself, is rethrown unchecked, so callers see an
					// IllegalStateException for all of these cases.
					throw new IllegalStateException(e);
				}
				return (T) Proxy.newProxyInstance(
						targetAnnotation.getClassLoader(),
						new Class<?>[]
						{ targetAnnotation }, handler);
			}
		});
	}
	
	/**
	 * This is an optimistic update loop. Each pass reads the count from classRedefinedCountField
	 * and the current data object, builds a replacement from that snapshot, and asks
	 * compareAndSwapMethod to install it in place of the object it read. A false result repeats
	 * the whole pass on freshly read data.
	 */
	private static <T extends Annotation> void injectAnnotation(Class<?> target,
			Class<T> type, T annotation)
	{
		try
		{
			Object data, newData;
			do
			{
				// The count read here goes into the new data object unchanged, which ties the
				// object to the state it was built from.
				int mask = classRedefinedCountField.getInt(target);
				data = getDeclaredMethodsMethod.invoke(target);
				newData = buildMemberValues(data, type, annotation, mask);
			} while (!(Boolean) compareAndSwapMethod.invoke(annotationTypeClass,
					target, data, newData));
		} catch (IllegalArgumentException | IllegalAccessException
				| InvocationTargetException | InstantiationException e)
		{
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * These are reflective handles that the static initializer below resolves once and every call
	 * shares; setAccessible is applied there so they can be used even when the members are not
	 * public.
	 */
	private static final Constructor<?> annotationHandlerConstructor;
	private static final Constructor<?> linkedMapConstructor;
	private static final Class<?> annotationTypeClass;
	private static final Method getDeclaredMethodsMethod;
	private static final Field classRedefinedCountField;
	private static final Field memberValuesField, declaredMemberValuesField;
	private static final Method compareAndSwapMethod;

	/**
	 * Returns the constructor prepared by the static initializer; because it is already
	 * accessible, a caller can create the handler directly from a Class and a Map.
	 */
	public static Constructor getHandlerConstructor()
	{
		return AnnotationInjector.annotationHandlerConstructor;
	}
	
	/**
	 * A failed lookup is rethrown as IllegalStateException, which the JVM wraps in
	 * ExceptionInInitializerError; the class is then unusable, and every later use of it throws
	 * NoClassDefFoundError.
	 */
	static
	{
		try
		{
			annotationHandlerConstructor = Class.forName(StringDecoder.decode(""))
					.getDeclaredConstructor(Class.class, Map.class);
			annotationHandlerConstructor.setAccessible(true);
			annotationTypeClass = Class.forName(Target.decodeString(""));
			// linkedMapConstructor is looked up with the shape (Map, Map, int), matching what
			// buildMemberValues passes: the declared map, the member map, then the count.
			Class<?> annotationDataClass = Class
					.forName(StringDecoder.decode(""));
			linkedMapConstructor = annotationDataClass
					.getDeclaredConstructor(Map.class, Map.class, int.class);
			linkedMapConstructor.setAccessible(true);
			getDeclaredMethodsMethod = Class.class
					.getDeclaredMethod(Target.decodeString(""));
			getDeclaredMethodsMethod.setAccessible(true);
			classRedefinedCountField = Class.class
					.getDeclaredField(StringDecoder.decode(""));
			classRedefinedCountField.setAccessible(true);
			memberValuesField = annotationDataClass
					.getDeclaredField(Target.decodeString(""));
			memberValuesField.setAccessible(true);
			declaredMemberValuesField = annotationDataClass
					.getDeclaredField(StringDecoder.decode(""));
			declaredMemberValuesField.setAccessible(true);
			// compareAndSwapMethod takes the target Class plus the old and new data objects, in
			// the order injectAnnotation supplies them.
			compareAndSwapMethod = annotationTypeClass
					.getDeclaredMethod(Target.decodeString(""), Class.class,
							annotationDataClass, annotationDataClass);
			compareAndSwapMethod.setAccessible(true);
		} catch (ClassNotFoundException | NoSuchMethodException
				| SecurityException | NoSuchFieldException e)
		{
			throw new IllegalStateException(e);
		}
		
	}
	
	/**
	 * put replaces any existing entry for the same annotation type, so adding a type twice keeps a
	 * single entry, holding the newer instance, at its original LinkedHashMap position. The
	 * identity check keeps two maps that were one shared object shared in the result, and mask
	 * passes straight through as the constructor's int argument.
	 */
	private static <T extends Annotation> Object buildMemberValues(
			Object origMap, Class<T> type, T annotation, int mask)
			throws IllegalAccessException, InstantiationException,
			InvocationTargetException
	{
		// Get our original map.
		Map<Class<? extends Annotation>, Annotation> memberValues = (Map<Class<? extends Annotation>, Annotation>) memberValuesField
				.get(origMap);
		// Get the declared map.
		Map<Class<? extends Annotation>, Annotation> declared = (Map<Class<? extends Annotation>, Annotation>) declaredMemberValuesField
				.get(origMap);
		
		// Make a new copy of the map.
		Map<Class<? extends Annotation>, Annotation> newValues = new LinkedHashMap<>(
				memberValues);
		
		// Add our new annotation.
		newValues.put(type, annotation);
		
		// Determine whether both maps are the same.
		if (declared == memberValues)
		{
			// They are the same; reference the same object.
			declared = newValues;
		} else
		{
			// They are not the same; create a new map for declared values.
			declared = new LinkedHashMap<>(memberValues);
			// Add this value to the proper place.
			declared.put(type, annotation);
		}
		
		// Return the new value for annotation data.
		return linkedMapConstructor.newInstance(declared, newValues, mask);
	}
}
