#!/usr/bin/env bash
# Developer check (not part of the build): compiles what the build compiles (src/main/java less
# build/excluded.txt, stubs/, generated R) plus any extra paths given, in a private temp dir.
# Needs one `mvn -B compile` first (AARs unzipped under target/).
set -uo pipefail
cd "$(dirname "$0")/.."
[ -f target/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt
M=~/.m2/repository; K=1.7.21
W=$(mktemp -d /tmp/check.XXXX)
res_args=(); for d in target/aar-x/*/res; do case $d in *lifecycle-runtime*) continue;; esac; [ -n "$(ls -A $d)" ] && res_args+=(-S $d); done
pkgs=$(cd target/generated-sources/r && find . -name R.java | sed 's|^\./||;s|/R.java$||;s|/|.|g' | grep -v '^com.app$' | paste -sd:)
mkdir -p $W/r $W/out
aapt package -f -m -J $W/r -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" 2>&1 | grep -v '^caution' | head -30
{ (cd src/main/java && find . \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | grep -vxF -f <(grep -v '^\s*$' ../../../build/excluded.txt | grep -v '[*]') \
    | grep -vE "$(grep '[*]' ../../../build/excluded.txt | sed 's/\./\\./g;s/\*\*/.*/g;s/\*/[^\/]*/g;s/^/^/' | paste -sd'|' | sed 's/^$/^$x/')" | sed 's|^|src/main/java/|')
  find stubs $W/r -name '*.kt' -o -name '*.java' 2>/dev/null
  for p in "$@"; do find "$p" \( -name '*.kt' -o -name '*.java' \); done; } | sort -u > $W/sources.txt
CP=$(tr ':' '\n' < target/cp.txt | grep -v testparameterinjector | paste -sd:):target/classes-aar
KCP=$M/org/jetbrains/kotlin/kotlin-compiler-embeddable/$K/kotlin-compiler-embeddable-$K.jar:$M/org/jetbrains/kotlin/kotlin-stdlib/$K/kotlin-stdlib-$K.jar:$M/org/jetbrains/kotlin/kotlin-script-runtime/$K/kotlin-script-runtime-$K.jar:$M/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar:$M/org/jetbrains/kotlin/kotlin-daemon-embeddable/$K/kotlin-daemon-embeddable-$K.jar:$M/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$M/org/jetbrains/annotations/13.0/annotations-13.0.jar
echo "== $(wc -l < $W/sources.txt) sources; kotlinc..."
java -Xmx6g -cp $KCP org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -d $W/out -classpath $CP -no-stdlib -no-reflect -nowarn \
  -jvm-target 1.8 -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:ignore -Xplugin=$PWD/target/kotlinc/kotlin-android-extensions.jar \
  -P plugin:org.jetbrains.kotlin.android:package=com.app -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
  @$W/sources.txt 2>&1 | grep -E 'error:|^e:|^exception:' | head -${MAXERR:-400}
echo "== javac..."
grep '\.java$' $W/sources.txt > $W/java.txt
javac -nowarn -Xmaxerrs ${MAXERR:-400} -encoding UTF-8 --release 17 -d $W/out -cp $W/out:$CP @$W/java.txt 2>&1 | grep -E 'error:' -A2 | head -${MAXERR:-400}
echo "== done ($W)"
