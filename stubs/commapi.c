/*
 * Stand-in for the native library commapi of prirolia.io.comm.CECommDriver,
 * which on Windows CE finds the device's ports. On this host it lists the
 * serial device files of /dev: ttyS*, ttyUSB*, ttyACM*. There are no parallel ports.
 */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <string.h>

static jobject newVector(JNIEnv *env, jmethodID *add)
{
	jclass cls = (*env)->FindClass(env, "java/util/Vector");
	*add = (*env)->GetMethodID(env, cls, "addElement", "(Ljava/lang/Object;)V");
	return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
}

JNIEXPORT jobject JNICALL Java_prirolia_io_comm_CECommDriver_findSerialPorts(JNIEnv *env, jobject obj)
{
	jmethodID add;
	jobject ports = newVector(env, &add);
	DIR *dir = opendir("/dev");
	struct dirent *d;
	char path[300];
	if (dir == NULL) return ports;
	while ((d = readdir(dir)) != NULL) {
		if (strncmp(d->d_name, "ttyS", 4) && strncmp(d->d_name, "ttyUSB", 6) && strncmp(d->d_name, "ttyACM", 6))
			continue;
		snprintf(path, sizeof(path), "/dev/%s", d->d_name);
		(*env)->CallVoidMethod(env, ports, add, (*env)->NewStringUTF(env, path));
	}
	closedir(dir);
	return ports;
}

JNIEXPORT jobject JNICALL Java_prirolia_io_comm_CECommDriver_findParallelPorts(JNIEnv *env, jobject obj)
{
	jmethodID add;
	return newVector(env, &add);
}
