package com.telrevan.telrevan;

import com.telrevan.stubs.ServidorLocal;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Paths;

/**
 * Runs the app's tests under Robolectric against the local servers in stubs/: one ServidorLocal
 * per JVM on a free port, which the app reaches through telrevan.servidor, reset before each test.
 * The stubs and this runner stay outside Robolectric's sandbox, so a test and the runner share one
 * server instance (servidor()).
 */
public class AppTestRunner extends RobolectricTestRunner {

    private static ServidorLocal servidor;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Retrofit and OkHttp run their callbacks on the main thread, as on a device, only where the
        // VM says it is Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
        iniciarServidor();
    }

    private static synchronized void iniciarServidor() throws InitializationError {
        if (servidor != null) return;
        try {
            servidor = new ServidorLocal(0, Paths.get("stubs", "datos"));
        } catch (IOException e) {
            throw new InitializationError(e);
        }
        System.setProperty("telrevan.servidor", servidor.urlBase());
    }

    public static ServidorLocal servidor() {
        return servidor;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.telrevan.stubs.")
                .doNotAcquireClass(AppTestRunner.class)
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        servidor.reiniciar();
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
