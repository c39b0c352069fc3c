/*
 * andsock: the TCP connection of AndSock to the game server.
 *
 * Every message on the wire is a run of bytes ended by one 0 byte. SendSock writes one,
 * ReadSock hands each one that has arrived to AndSock.AndMsg(byte[]) and tells AndSock.AndClose()
 * when the server closed the connection or it failed. The bytes of a message that has only partly
 * arrived wait here, one entry per socket, so that several AndSock objects can run in one process.
 */
#include <jni.h>
#include <errno.h>
#include <netdb.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/types.h>
#include <unistd.h>

#define MAX_SOCKS 64

static struct sock {
	int used, fd, len, size;
	char *data;
} socks[MAX_SOCKS];

static struct sock *find_sock(int fd)
{
	int i;

	for (i = 0; i < MAX_SOCKS; i++)
		if (socks[i].used && socks[i].fd == fd)
			return &socks[i];
	return NULL;
}

static void drop_sock(struct sock *s)
{
	free(s->data);
	memset(s, 0, sizeof *s);
}

static int field_socket(JNIEnv *env, jobject obj)
{
	jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), "socket", "I");

	return (*env)->GetIntField(env, obj, id);
}

JNIEXPORT jint JNICALL Java_aboard_and_baduk_AndSock_CreateSock(JNIEnv *env, jobject obj, jstring server, jint port)
{
	const char *host = (*env)->GetStringUTFChars(env, server, NULL);
	struct addrinfo hints, *res, *ai;
	char service[16];
	int fd = -1, i;

	memset(&hints, 0, sizeof hints);
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	snprintf(service, sizeof service, "%d", (int)port);
	if (getaddrinfo(host, service, &hints, &res) == 0) {
		for (ai = res; ai != NULL && fd == -1; ai = ai->ai_next) {
			fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
			if (fd != -1 && connect(fd, ai->ai_addr, ai->ai_addrlen) != 0) {
				close(fd);
				fd = -1;
			}
		}
		freeaddrinfo(res);
	}
	(*env)->ReleaseStringUTFChars(env, server, host);
	if (fd == -1)
		return -1;

	for (i = 0; i < MAX_SOCKS && socks[i].used; i++)
		;
	if (i == MAX_SOCKS) {
		close(fd);
		return -1;
	}
	socks[i].used = 1;
	socks[i].fd = fd;
	return fd;
}

JNIEXPORT jint JNICALL Java_aboard_and_baduk_AndSock_CloseSock(JNIEnv *env, jobject obj, jint fd)
{
	struct sock *s = find_sock(fd);

	if (s == NULL)
		return -1;
	drop_sock(s);
	return close(fd);
}

JNIEXPORT jint JNICALL Java_aboard_and_baduk_AndSock_SendSock(JNIEnv *env, jobject obj, jbyteArray data)
{
	int fd = field_socket(env, obj);
	jsize size = (*env)->GetArrayLength(env, data);
	jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
	char *out;
	int len = 0, sent = 0;
	ssize_t n;

	while (len < size && bytes[len] != 0)
		len++;
	out = malloc(len + 1);
	memcpy(out, bytes, len);
	out[len] = 0;
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);

	while (sent < len + 1) {
		n = send(fd, out + sent, len + 1 - sent, MSG_NOSIGNAL);
		if (n < 0 && errno == EINTR)
			continue;
		if (n < 0) {
			sent = -1;
			break;
		}
		sent += n;
	}
	free(out);
	return sent;
}

JNIEXPORT jint JNICALL Java_aboard_and_baduk_AndSock_ReadSock(JNIEnv *env, jobject obj)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	jmethodID onMsg = (*env)->GetMethodID(env, cls, "AndMsg", "([B)V");
	jmethodID onClose = (*env)->GetMethodID(env, cls, "AndClose", "()V");
	int fd = field_socket(env, obj), count = 0;
	struct sock *s = find_sock(fd);
	char buf[4096], *end;
	jbyteArray msg;
	ssize_t n;
	int len;

	while (s != NULL) {
		n = recv(fd, buf, sizeof buf, MSG_DONTWAIT);
		if (n < 0 && errno == EINTR)
			continue;
		if (n < 0 && (errno == EAGAIN || errno == EWOULDBLOCK))
			return count;
		if (n <= 0)
			break;

		if (s->len + n > s->size) {
			s->size = (s->len + n) * 2;
			s->data = realloc(s->data, s->size);
		}
		memcpy(s->data + s->len, buf, n);
		s->len += n;

		while (s != NULL && (end = memchr(s->data, 0, s->len)) != NULL) {
			len = end - s->data;
			msg = (*env)->NewByteArray(env, len);
			(*env)->SetByteArrayRegion(env, msg, 0, len, (jbyte *)s->data);
			s->len -= len + 1;
			memmove(s->data, end + 1, s->len);
			(*env)->CallVoidMethod(env, obj, onMsg, msg);
			(*env)->DeleteLocalRef(env, msg);
			if ((*env)->ExceptionCheck(env))
				return count;
			count++;
			/* AndMsg may have closed this socket */
			s = find_sock(fd);
		}
	}

	/* the server closed the connection, or it failed, or it was closed here already */
	if (s != NULL) {
		drop_sock(s);
		close(fd);
	}
	(*env)->CallVoidMethod(env, obj, onClose);
	return count;
}
