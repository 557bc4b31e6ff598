/*
 * Stand-in for the handheld's native libraries (zhdgpsdevice, zhdregen, zhdregen7, zhdregproto).
 * The build compiles this one file under all four names.
 *
 * - The registration chip is a text file named by the environment variable ZHD_CHIP, holding
 *   the record "status,type,device,deadline".
 * - The maker's code decryption can't be had: both decoders refuse every code (return "").
 * - SerialPort's open/close work on real paths: a terminal is put in raw mode at the baud rate.
 */
#include <jni.h>
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <termios.h>
#include <unistd.h>

JNIEXPORT jstring JNICALL Java_com_meldara_code_dev_ZHDRegister_read(JNIEnv *env, jclass cls)
{
	char buf[256] = "";
	const char *path = getenv("ZHD_CHIP");
	FILE *file = path ? fopen(path, "r") : NULL;
	if (file) {
		size_t n = fread(buf, 1, sizeof(buf) - 1, file);
		buf[n] = '\0';
		fclose(file);
	}
	return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jboolean JNICALL Java_com_meldara_code_dev_ZHDRegister_write(JNIEnv *env, jclass cls, jstring data)
{
	const char *path = getenv("ZHD_CHIP");
	FILE *file = path ? fopen(path, "w") : NULL;
	if (!file)
		return JNI_FALSE;
	const char *text = (*env)->GetStringUTFChars(env, data, NULL);
	int ok = fprintf(file, "1,%s", text) > 0;
	(*env)->ReleaseStringUTFChars(env, data, text);
	return (fclose(file) == 0 && ok) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_meldara_code_dev_ZHDEncrypt_compute(JNIEnv *env, jclass cls, jstring code)
{
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_meldara_code_dev_ZHDEncrypt7_decrypt21Code(JNIEnv *env, jclass cls, jstring code, jstring device)
{
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jobject JNICALL Java_com_meldara_code_dev_SerialPort_open(JNIEnv *env, jobject thiz, jstring path, jint baudrate, jint flags)
{
	const char *name = (*env)->GetStringUTFChars(env, path, NULL);
	int fd = open(name, O_RDWR | flags);
	(*env)->ReleaseStringUTFChars(env, path, name);
	if (fd < 0)
		return NULL;
	struct termios cfg;
	if (tcgetattr(fd, &cfg) == 0) {
		cfmakeraw(&cfg);
		cfsetspeed(&cfg, baudrate);
		tcsetattr(fd, TCSANOW, &cfg);
	}
	jclass fdClass = (*env)->FindClass(env, "java/io/FileDescriptor");
	jobject descriptor = (*env)->NewObject(env, fdClass, (*env)->GetMethodID(env, fdClass, "<init>", "()V"));
	(*env)->SetIntField(env, descriptor, (*env)->GetFieldID(env, fdClass, "fd", "I"), fd);
	return descriptor;
}

JNIEXPORT void JNICALL Java_com_meldara_code_dev_SerialPort_close(JNIEnv *env, jobject thiz)
{
	jclass portClass = (*env)->GetObjectClass(env, thiz);
	jobject descriptor = (*env)->GetObjectField(env, thiz,
		(*env)->GetFieldID(env, portClass, "mFileDescripor", "Ljava/io/FileDescriptor;"));
	jclass fdClass = (*env)->FindClass(env, "java/io/FileDescriptor");
	close((*env)->GetIntField(env, descriptor, (*env)->GetFieldID(env, fdClass, "fd", "I")));
}
