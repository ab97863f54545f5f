/* nof-lib: native checks of NofNormal (com.teldetro.gamesdk.normal). */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

static int emulator = -1;
static int rooted = -1;

/* 1 when the machine runs under an emulator or hypervisor */
static int check_emulator(void) {
    const char *files[] = {"/dev/qemu_pipe", "/dev/socket/qemud", "/system/lib/libc_malloc_debug_qemu.so"};
    char line[512];
    int found = 0;
    for (unsigned i = 0; i < sizeof(files) / sizeof(files[0]); i++) {
        if (access(files[i], F_OK) == 0) {
            return 1;
        }
    }
    FILE *f = fopen("/proc/cpuinfo", "r");
    if (f == NULL) {
        return 0;
    }
    while (!found && fgets(line, sizeof(line), f) != NULL) {
        found = strstr(line, "hypervisor") != NULL || strstr(line, "goldfish") != NULL;
    }
    fclose(f);
    return found;
}

/* 1 when an su binary is present */
static int check_root(void) {
    const char *files[] = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};
    for (unsigned i = 0; i < sizeof(files) / sizeof(files[0]); i++) {
        if (access(files[i], F_OK) == 0) {
            return 1;
        }
    }
    return 0;
}

JNIEXPORT void JNICALL Java_com_teldetro_gamesdk_normal_NofNormal_init(JNIEnv *env, jobject thiz) {
    emulator = check_emulator();
    rooted = check_root();
}

JNIEXPORT jint JNICALL Java_com_teldetro_gamesdk_normal_NofNormal_machineTag(JNIEnv *env, jobject thiz) {
    if (emulator < 0) {
        emulator = check_emulator();
    }
    return emulator;
}

JNIEXPORT jint JNICALL Java_com_teldetro_gamesdk_normal_NofNormal_machineCrack(JNIEnv *env, jobject thiz) {
    if (rooted < 0) {
        rooted = check_root();
    }
    return rooted;
}
