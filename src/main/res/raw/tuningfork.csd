<CsoundSynthesizer>
<CsOptions>
-o dac -d
</CsOptions>
<CsInstruments>
sr = 44100
ksmps = 64
nchnls = 2
0dbfs = 1

; p3 = length in seconds, p4 = frequency in Hz, amplitude from the channel "amp"
instr 1
kamp chnget "amp"
aenv linen kamp, 0.01, p3, 0.05
asig oscili aenv, p4
outs asig, asig
endin
</CsInstruments>
<CsScore>
; keep the performance running until it is stopped
f 0 z
</CsScore>
</CsoundSynthesizer>
