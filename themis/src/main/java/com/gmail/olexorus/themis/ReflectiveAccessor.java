/*
 * Resolves server-internal classes, one constructor and several methods by reflection, once, in
 * the static initializer. It exposes them through static methods that take Object[] arguments.
 * Class and member names come from a string table that unpack and decode build before any lookup.
 * Several method names depend on Themis.Toggle.isEnabled, which is checked only during
 * initialization. Each public method invokes a cached handle and rethrows any failure unchanged
 * through sneakyThrow.
 */
package com.gmail.olexorus.themis;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.util.Vector;

public final class ReflectiveAccessor {
    private static final Class serverClass;
    private static final Class entityClass;
    private static final Class blockPosClass;
    private static final Class craftBlockClass;
    private static final Class worldClass;
    private static final Class vec3Class;
    private static final Class entityBaseClass;
    private static final Constructor blockPosConstructor;
    private static final Method worldGetMethod;
    private static final Method serverGetMethod;
    private static final Method entityGetMethod;
    private static final Method entityLookupMethod;
    private static final Method floatGetMethod;
    private static final Method setMethod;
    private static final Method vecXMethod;
    private static final Method vecYMethod;
    private static final Method vecZMethod;

    static {
        try {
            // unpack returns the next free slot, so the second call appends after the first;
            // together they must produce at most 16 entries or the write throws
            // ArrayIndexOutOfBoundsException.
            String[] strings = new String[16];
            int count = unpack("", 8, strings, 0);
            unpack("", 9, strings, count);

            // Prefixing the running server implementation's package name makes this lookup follow
            // whatever package that server uses.
            serverClass = Class.forName(Bukkit.getServer().getClass().getPackage().getName() + strings[11]);
            entityClass = Class.forName(strings[1]);
            blockPosClass = Class.forName(strings[5]);
            craftBlockClass = Class.forName(strings[10]);
            worldClass = Class.forName(strings[4]);
            vec3Class = Class.forName(strings[15]);
            entityBaseClass = Class.forName(strings[2]);

            blockPosConstructor = blockPosClass.getConstructor(Integer.TYPE, Integer.TYPE, Integer.TYPE);
            // getDeclaredMethod finds only methods declared on that exact class, not inherited
            // ones.
            worldGetMethod = serverClass.getDeclaredMethod(strings[14]);
            serverGetMethod = serverClass.getDeclaredMethod(strings[9]);
            entityGetMethod = entityClass.getDeclaredMethod(strings[3]);
            entityLookupMethod = entityBaseClass.getDeclaredMethod(Themis.Toggle.isEnabled(new Object[0]) ? strings[6] : strings[0], blockPosClass);
            floatGetMethod = craftBlockClass.getDeclaredMethod(Themis.Toggle.isEnabled(new Object[0]) ? "" : strings[13], worldClass, blockPosClass);
            setMethod = craftBlockClass.getDeclaredMethod("", worldClass, blockPosClass);
            vecXMethod = vec3Class.getDeclaredMethod(Themis.Toggle.isEnabled(new Object[0]) ? "" : strings[8]);
            vecYMethod = vec3Class.getDeclaredMethod(Themis.Toggle.isEnabled(new Object[0]) ? "" : strings[12]);
            vecZMethod = vec3Class.getDeclaredMethod(Themis.Toggle.isEnabled(new Object[0]) ? "" : strings[7]);
        } catch (Throwable e) {
            // Any throwable other than an Error that escapes a static initializer surfaces as
            // ExceptionInInitializerError, and later uses of this class then fail with
            // NoClassDefFoundError.
            throw sneakyThrow(e);
        }
    }

    // Splits a blob of length-prefixed chunks (the first chunk's length is given) and decodes each chunk into out
    private static int unpack(String blob, int chunkLength, String[] out, int count) {
        // Starting at -1 lets the increment put the first chunk at index 0. After each chunk, the
        // character at pos gives the next chunk's length, and the next increment skips past it.
        // With chunkLength 8 and a length character n at index 8, the chunks span 0..7 and 9..8+n.
        int pos = -1;
        while (true) {
            pos++;
            out[count++] = decode(blob.substring(pos, pos + chunkLength));
            pos += chunkLength;
            if (pos >= blob.length()) {
                return count;
            }
            chunkLength = blob.charAt(pos);
        }
    }

    // XORs each character with a repeating seven-value mask
    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 8;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // XOR with the same mask undoes itself; interning makes equal names share one instance.
        return new String(chars).intern();
    }

    public static final Object newBlockPos(Object[] arg) {
        try {
            // Each of arg[0] to arg[2] must be an Integer; otherwise the ClassCastException is
            // rethrown as is.
            int x = (Integer) arg[0];
            int y = (Integer) arg[1];
            int z = (Integer) arg[2];
            return blockPosConstructor.newInstance(x, y, z);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static final Object getWorldHandle(Object[] arg) {
        try {
            World world = (World) arg[0];
            return worldGetMethod.invoke(world);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static final Object invokeEntityMethod(Object[] arg) {
        try {
            // arg[0] is the receiver and arg[1] the block-position argument. An exception thrown
            // by the target arrives wrapped in InvocationTargetException and is rethrown still
            // wrapped.
            return entityLookupMethod.invoke(arg[0], arg[1]);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static final float invokeFloatMethod(Object[] arg) {
        try {
            // arg[0] is the receiver and arg[1] and arg[2] are the world and block-position
            // arguments; unboxing the Float result throws NullPointerException if the call returns
            // null.
            return (Float) floatGetMethod.invoke(arg[0], arg[1], arg[2]);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static final Object invokeSetMethod(Object[] arg) {
        try {
            return setMethod.invoke(arg[0], arg[1], arg[2]);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static final Vector toVector(Object[] arg) {
        try {
            Object vec = arg[0];
            // The three component accessors are called on the same object in x, y, z order, and
            // each result must be a Double.
            return new Vector((Double) vecXMethod.invoke(vec), (Double) vecYMethod.invoke(vec), (Double) vecZMethod.invoke(vec));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
