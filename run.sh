#!/bin/sh
# Builds the game, starts the ad server stand-in from stubs/ on the port that the descriptor's
# Ad-Server names, then the game in MicroEmulator's window; the stand-in stops when the window closes.
cd "$(dirname "$0")" || exit 1
mvn -q -DskipTests package dependency:copy -Dartifact=org.microemu:microemulator:2.0.4 -DoutputDirectory=target || exit 1
java stubs/AdServer.java 18080 &
trap 'kill $!' EXIT
java -cp target/microemulator-2.0.4.jar org.microemu.app.Main target/puzzle.jar
