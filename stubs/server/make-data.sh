#!/usr/bin/env bash
# Makes the stand-in server's media in data/files: plain one-colour placeholder images
# (ImageMagick), short clips and tones (ffmpeg), a font copied from the machine, and the template
# zips laid out as EditActivity unpacks them: video/<t>.zip holds <t>/<t>.mp4, and zip/<t>_res.zip
# holds <t>_res/<t>_res.json (a SlideShowJson) with its images.
set -euo pipefail
cd "$(dirname "$0")/data/files"
mkdir -p sample video zip bg frame sticker thumb audio fonts resource
img() { /usr/bin/convert -size "$2" "xc:$3" -fill white -draw "$4" "$1"; }
img thumb/birthday.png 64x64 '#d81b60' 'circle 32,32 32,12'
img thumb/business.png 64x64 '#1e88e5' 'rectangle 16,16 48,48'
img thumb/travel.png 64x64 '#43a047' 'polygon 32,10 54,54 10,54'
img thumb/music.png 64x64 '#8e24aa' 'circle 32,32 32,20'
for c in red:'#e53935' yellow:'#fdd835' teal:'#00897b' navy:'#283593' orange:'#fb8c00'; do
  img "bg/${c%%:*}.png" 90x160 "${c#*:}" 'point 0,0'
done
/usr/bin/convert -size 90x160 xc:none -fill '#6d4c41' -draw 'rectangle 0,0 89,159' -fill none -draw 'color 45,80 reset' \
  -fill '#00000000' -draw 'rectangle 8,8 81,151' frame/wood.png
/usr/bin/convert -size 90x160 xc:none -fill '#fbc02d' -draw 'rectangle 0,0 89,159' -fill '#00000000' -draw 'rectangle 6,6 83,153' frame/gold.png
/usr/bin/convert -size 64x64 xc:none -fill '#ffb300' -draw 'circle 32,32 32,4' sticker/sun.png
/usr/bin/convert -size 64x64 xc:none -fill '#e91e63' -draw 'polygon 32,58 6,24 18,8 32,18 46,8 58,24' sticker/heart.png
for t in tpl1:90x160:'#ad1457' tpl2:120x120:'#1565c0' tpl3:160x90:'#2e7d32'; do
  n=${t%%:*}; s=$(echo "$t" | cut -d: -f2); c=${t##*:}
  img "sample/$n.png" "$s" "$c" "text 8,20 '$n'"
  rm -rf "/tmp/$n" "/tmp/${n}_res"; mkdir -p "/tmp/$n/$n" "/tmp/${n}_res/${n}_res"
  ffmpeg -v error -y -f lavfi -i "color=c=$c:s=$s:d=1:r=10" -pix_fmt yuv420p "/tmp/$n/$n/$n.mp4"
  (cd "/tmp/$n" && rm -f "$OLDPWD/video/$n.zip" && zip -qr "$OLDPWD/video/$n.zip" "$n")
  w=${s%x*}; h=${s#*x}
  img "/tmp/${n}_res/${n}_res/${n}_1.png" "$s" "$c" "circle $((w/2)),$((h/2)) $((w/2)),$((h/4))"
  img "/tmp/${n}_res/${n}_res/${n}_2.png" "$s" white "rectangle 4,4 $((w-5)),$((h-5))"
  cp "/tmp/${n}_res/${n}_res/${n}_1.png" "/tmp/${n}_res/${n}_res/${n}_2.png" resource/
  cp frame/wood.png "/tmp/${n}_res/${n}_res/${n}_frame.png"; cp bg/teal.png "/tmp/${n}_res/${n}_res/${n}_bg.png"
  cp sticker/sun.png "/tmp/${n}_res/${n}_res/${n}_logo.png"; cp sticker/heart.png "/tmp/${n}_res/${n}_res/${n}_photo.png"
  cat > "/tmp/${n}_res/${n}_res/${n}_res.json" <<JSON
{"effect_type":2,"effect_id":0,"effect_name":"NONE","no_of_frames_per_second":10.0,"delay_time_in_sec":2.0,
 "transition_time_in_sec":1.0,"video_aspect_x":$w.0,"video_aspect_y":$h.0,"music_file_path":"","frame_file_path":"",
 "is_free":1,"width":$w.0,"height":$h.0,"image_sequence":[
 {"sample_image":"${n}_1.png","width":$w.0,"height":$h.0,"is_offline":1,
  "frame_json":{"frame_image":"${n}_frame.png"},"background_json":{"background_image":"${n}_bg.png"},
  "image_sticker_json":[{"id":1,"xPos":8.0,"yPos":8.0,"image_sticker_image":"${n}_photo.png","width":40.0,"height":40.0,"angle":0.0,"opacity":100}],
  "sticker_json":[{"id":1,"xPos":40.0,"yPos":40.0,"sticker_image":"${n}_logo.png","width":32.0,"height":32.0,"angle":0.0,"opacity":100}],
  "text_json":[{"id":1,"xPos":10.0,"yPos":60.0,"text":"Party","fontName":"fonts/DejaVuSansMono-Oblique.ttf","size":18.0,
   "color":"#FFFFFF","shadowColor":"#000000","shadowDistance":0.0,"latter_spacing":0.0,"line_spacing":0.0,"textAlign":1,"angle":0.0,"opacity":100}]},
 {"sample_image":"${n}_2.png","width":$w.0,"height":$h.0,"sticker_json":[],"image_sticker_json":[],"text_json":[]}]}
JSON
  (cd "/tmp/${n}_res" && rm -f "$OLDPWD/zip/${n}_res.zip" && zip -qr "$OLDPWD/zip/${n}_res.zip" "${n}_res")
done
for a in calm:440 bright:660 deep:220; do
  ffmpeg -v error -y -f lavfi -i "sine=frequency=${a#*:}:duration=2" -c:a aac -b:a 32k "audio/${a%%:*}.m4a"
done
cp /usr/share/fonts/truetype/dejavu/DejaVuSansMono-Oblique.ttf fonts/DejaVuSansMono-Oblique.ttf
