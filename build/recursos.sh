#!/usr/bin/env bash
# Descomprime los AAR que copia Maven, compila los recursos con aapt (R.java y el apk de recursos)
# y deja las clases de cada AAR donde javac y Robolectric las encuentran.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
	apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

S_ARGS=()
PAQUETES=""
for f in "$T"/aars/*.aar; do
	n=$(basename "$f" .aar)
	d="$T/aar/$n"
	mkdir -p "$d"
	unzip -qo "$f" -d "$d"
	# Las AAR de Robolectric (androidx.test) son solo de los tests
	destino="$T/classes"
	case "$n" in androidx.test.*) destino="$T/test-classes" ;; esac
	[ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$destino"
	case "$n" in androidx.test.*) continue ;; esac
	if [ -d "$d/res" ]; then
		# aapt v1 no entiende la forma corta <id name="x"/>
		{ grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g'
		S_ARGS+=(-S "$d/res")
		p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
		PAQUETES="${PAQUETES:+$PAQUETES:}$p"
	fi
done

aapt package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml -S src/main/res "${S_ARGS[@]}" -A src/main/assets \
	-I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$PAQUETES" \
	-F "$T/recursos.apk"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/recursos.apk
android_custom_package=com.velmevia.android.xdfc
EOF
