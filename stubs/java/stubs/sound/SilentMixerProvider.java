/*
 * Stand-in for a sound device: these machines have no sound card, so Java Sound lists no mixer.
 * This provider, registered under META-INF/services, offers one mixer whose Clip opens and accepts
 * setFramePosition, start and stop without playing anything. The JDK's own providers are asked
 * first, so a real sound card still plays where one exists.
 */
package stubs.sound;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class SilentMixerProvider extends MixerProvider {

	private static final Mixer.Info INFO = new Mixer.Info("Silent", "stubs", "No sound device", "1") {
	};

	/**
	 * Answers the calls Java Sound makes on the mixer and on its clips; every other call returns
	 * null, false or 0.
	 */
	private static final InvocationHandler HANDLER = (proxy, method, args) -> {
		switch (method.getName()) {
		case "getMixerInfo":
			return INFO;
		case "isLineSupported":
			return Clip.class.isAssignableFrom(((Line.Info) args[0]).getLineClass());
		case "getMaxLines":
			return AudioSystem.NOT_SPECIFIED;
		case "getLine":
			return newProxy(Clip.class);
		case "equals":
			return proxy == args[0];
		case "hashCode":
			return System.identityHashCode(proxy);
		case "toString":
			return INFO.getName();
		}
		Class<?> type = method.getReturnType();
		return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
	};

	private static final Mixer MIXER = newProxy(Mixer.class);

	private static <T> T newProxy(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, HANDLER));
	}

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { INFO };
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		if (info != null && info != INFO) {
			throw new IllegalArgumentException("Not a silent mixer: " + info);
		}
		return MIXER;
	}
}
