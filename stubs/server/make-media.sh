#!/bin/sh
# Makes the replacement server's media files (stubs/server/files): short MP3 tones made with
# Debian's sox and lame, tiny solid PNGs and one small APK-shaped zip. Run it from anywhere:
#   sh stubs/server/make-media.sh
set -e
cd "$(dirname "$0")/files"
n=1
for f in 440 523 659 784; do
	sox -n -r 22050 -c 1 -b 16 tone.wav synth 1.2 sine $f fade 0.05 1.2 0.1
	lame --quiet -t -b 32 -m m tone.wav ring$n.mp3
	n=$((n + 1))
done
rm -f tone.wav
python3 - <<'PY'
import struct, zlib, zipfile
def png(name, rgb, size=48):
	raw = b''.join(b'\0' + bytes(rgb) * size for _ in range(size))
	def chunk(t, d):
		return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
	with open(name, 'wb') as f:
		f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
			+ chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))
png('red.png', (200, 40, 40))
png('green.png', (40, 160, 60))
png('blue.png', (40, 80, 200))
png('splash.png', (240, 180, 20), 96)
with zipfile.ZipFile('app.apk', 'w') as z:
	z.writestr('README.txt', 'placeholder package served by the replacement server\n')
PY
