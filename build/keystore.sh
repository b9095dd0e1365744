#!/usr/bin/env bash
# Makes the stand-in cloud server's self-signed TLS key, target/standin-keystore.jks (alias standin,
# CN and SAN 127.0.0.1, store password "standin"), if it is absent. The server loads it (system
# property standin.keystore) and the test JVM trusts it through -Djavax.net.ssl.trustStore.
set -euo pipefail
cd "$(dirname "$0")/.."
KS=target/standin-keystore.jks
[ -f "$KS" ] && exit 0
mkdir -p target
keytool -genkeypair -noprompt -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=127.0.0.1" -ext "SAN=ip:127.0.0.1" -storetype PKCS12 \
  -keystore "$KS" -storepass standin -keypass standin
