/* Stand-in for the camera loco's libvideostream.so: the native side of videostream.VideoStream (JNI). */
/*
 * Connect() opens the UDP socket that receives the camera's stream on local port 5153 (the port
 * VideoStream keeps as localPort; the camera is told ON from port 5152 and streams to 5153).
 * ReceiveUDP() returns the next datagram as a byte[], or null when none came within a second, so
 * that the receiver loop sees in time that the stream was stopped. A new Connect() replaces the
 * socket.
 */
#include <jni.h>
#include <netinet/in.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#define LOCAL_PORT 5153

static int sock = -1;

JNIEXPORT void JNICALL Java_vivid_planet_roco_videostream_VideoStream_Connect(JNIEnv *env, jclass cls)
{
    struct sockaddr_in addr;
    struct timeval timeout = {1, 0};
    int one = 1;

    if (sock >= 0) {
        close(sock);
    }
    sock = socket(AF_INET, SOCK_DGRAM, 0);
    if (sock < 0) {
        return;
    }
    setsockopt(sock, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
    setsockopt(sock, SOL_SOCKET, SO_RCVTIMEO, &timeout, sizeof timeout);
    memset(&addr, 0, sizeof addr);
    addr.sin_family = AF_INET;
    addr.sin_port = htons(LOCAL_PORT);
    addr.sin_addr.s_addr = htonl(INADDR_ANY);
    if (bind(sock, (struct sockaddr *) &addr, sizeof addr) < 0) {
        close(sock);
        sock = -1;
    }
}

JNIEXPORT jbyteArray JNICALL Java_vivid_planet_roco_videostream_VideoStream_ReceiveUDP(JNIEnv *env, jclass cls)
{
    char data[65536];
    jbyteArray result;
    ssize_t length;

    if (sock < 0) {
        sleep(1);
        return NULL;
    }
    length = recv(sock, data, sizeof data, 0);
    if (length < 0) {
        return NULL;
    }
    result = (*env)->NewByteArray(env, (jsize) length);
    if (result != NULL) {
        (*env)->SetByteArrayRegion(env, result, 0, (jsize) length, (const jbyte *) data);
    }
    return result;
}
