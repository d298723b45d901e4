#!/bin/bash
# Test network for the stand-ins (needs root). The central's stand-in and the other hosts run in
# network namespaces of the project's own, since the app holds UDP port 21105 on all local
# addresses: roco-central (10.211.0.2, the app side is 10.211.0.1) and roco-camera (10.211.1.2,
# the app side 10.211.1.1).
# Usage: stubs/netns.sh up|down
# With ROCO_SLOT=N the app side is a namespace roco-app-N of its own instead of this machine's, so
# that several test runs can go on at once (run them with `ip netns exec roco-app-N ...`).
S=${ROCO_SLOT:+-$ROCO_SLOT}
APP=${ROCO_SLOT:+roco-app$S}

exists() { ip netns list | awk '{print $1}' | grep -qx "$1"; }

pair() { # name app-side-address stand-in-address
    local ns=roco-$1$S a=r$1$S-a b=r$1$S-b x=
    exists $ns && return
    ip netns add $ns
    ip link add $a type veth peer name $b
    ip link set $b netns $ns
    if [ -n "$APP" ]; then ip link set $a netns $APP; x="ip netns exec $APP"; fi
    $x ip addr add $2/24 dev $a
    $x ip link set $a up
    ip netns exec $ns ip addr add $3/24 dev $b
    ip netns exec $ns ip link set $b up
    ip netns exec $ns ip link set lo up
}

case "$1" in
up)
    if [ -n "$APP" ] && ! exists $APP; then
        ip netns add $APP
        ip netns exec $APP ip link set lo up
    fi
    pair central 10.211.0.1 10.211.0.2
    pair camera 10.211.1.1 10.211.1.2
    ;;
down)
    for ns in roco-central$S roco-camera$S $APP; do
        exists $ns && ip netns pids $ns | xargs -r kill
        exists $ns && ip netns del $ns
    done
    ;;
*)
    echo "usage: $0 up|down" >&2
    exit 1
    ;;
esac
